/*
 * Wraps one linked media value as an immutable string.
 */
package com.selnebex.bettersocial.others;

public class SocialData {
    
    private String value;
    
    public SocialData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    
}
