/*
 * Contract for version data that the use cases depend on, implemented by VersionRepository.
 */
package com.galdarix.uhome.uplus.version.domain;

import com.galdarix.uhome.uplus.version.domain.model.Version;

import io.reactivex.Observable;

public interface VersionDataSource {
    Observable<String> getNewestVersionCode();
    Observable<Version> checkVersion();
}
