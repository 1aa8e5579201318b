/*
 * Factory methods that build the two privacy use cases. Each call creates its own new
 * PrivacyRepository, so PrivacyManager gets a fresh, unshared use case for every upload and every
 * newest-policy check.
 */
package com.galdarix.uhome.upprivacy.privacy;

import com.galdarix.uhome.upprivacy.privacy.data.PrivacyRepository;
import com.galdarix.uhome.upprivacy.privacy.domain.usecase.GetNewestPrivacy;
import com.galdarix.uhome.upprivacy.privacy.domain.usecase.UploadUserAccept;

public class PrivacyInjection {

    static GetNewestPrivacy provideGetNewestPrivacy() {
        return new GetNewestPrivacy(new PrivacyRepository());
    }

    static UploadUserAccept provideUploadUserAccept() {
        return new UploadUserAccept(new PrivacyRepository());
    }

}
