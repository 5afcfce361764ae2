package com.valnezo.sdk.constant;

import com.valnezo.sdk.user.Gender;

/**
 * Gender of the app user as the host app gives it.
 */
public enum DTGender {
    /**
     * Each constant wraps the server Gender it stands for, so toGender never returns null.
     */
    MALE(Gender.MALE),
    FEMALE(Gender.FEMALE),
    UNKNOWN(Gender.UNKNOWN);

    private final Gender gender;

    DTGender(Gender gender) {
        this.gender = gender;
    }

    public Gender toGender() {
        return gender;
    }
}
