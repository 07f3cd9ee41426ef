// Stand-in for the Youzan shop SDK, which no registry serves: something a shop page can ask the app
// to do, subscribed with YouzanBrowser.subscribe.
package com.youzan.androidsdk.event;

public interface Event {
}
