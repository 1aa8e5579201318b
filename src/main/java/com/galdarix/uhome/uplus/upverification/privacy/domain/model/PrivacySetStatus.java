/*
 * Empty model class with no fields or behavior beyond construction.
 */
package com.galdarix.uhome.uplus.upverification.privacy.domain.model;

public class PrivacySetStatus {

    public PrivacySetStatus() {
    }
}
