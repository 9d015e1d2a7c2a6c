/*
 * Non-instantiable outer class that groups event types; its nested class carries a verification
 * code string fixed at construction.
 */
package com.brimemex.future.marble.event;

public class AuthEvent {


    private AuthEvent(){

    }

    public static class VerificationCodeGot {

        private String verificationCode;

        public VerificationCodeGot(String verificationCode) {
            this.verificationCode = verificationCode;

        }

        public String getVerificationCode() {
            return verificationCode;
        }
    }

}
