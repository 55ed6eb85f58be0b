package com.evrerio.consent

/**
 * An enum that represents the user's consent choice.
 */
enum class VponConsentStatus constructor(val value: Int) {

    /**
     * Compare by value, not ordinal: UNKNOWN is -1 though declared first.
     */
    UNKNOWN(-1),
    NON_PERSONALIZED(0),
    PERSONALIZED(1);
}
