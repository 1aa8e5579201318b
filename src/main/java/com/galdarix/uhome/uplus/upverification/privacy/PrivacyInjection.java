/*
 * Builds a new privacy-consent use case on each call, wired to a fresh repository and so a fresh
 * Retrofit client.
 */
package com.galdarix.uhome.uplus.upverification.privacy;

import com.galdarix.uhome.uplus.upverification.privacy.data.PrivacyRepository;
import com.galdarix.uhome.uplus.upverification.privacy.domain.usecase.PrivacySetUseCase;

public class PrivacyInjection {
    public PrivacyInjection() {
    }

    public PrivacySetUseCase providePrivacySet() {
        return new PrivacySetUseCase(new PrivacyRepository());
    }
}
