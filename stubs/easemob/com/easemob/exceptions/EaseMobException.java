// Stand-in for the Easemob 2.x SDK checked exception (e.g. a message attribute that is not set).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
