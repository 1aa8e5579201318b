package com.galdarix.uhome.uplus.uptrace;

public final class R {

    private R() {
    }
}
