// Stand-in for the Easemob (HuanXin) IM SDK, which no registry serves: failure of an IM call, e.g.
// a message attribute that is not set.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
        super();
    }

    public EaseMobException(String message) {
        super(message);
    }
}
