// Stand-in for the Youzan shop SDK, which no registry serves: the "basic" flavour chosen at init.
package com.youzan.androidsdk.basic;

public class YouzanBasicSDKAdapter {
}
