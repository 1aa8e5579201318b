package com.galdarix.uhome.uplus.downloader;

public final class R {

    private R() {
    }

}
