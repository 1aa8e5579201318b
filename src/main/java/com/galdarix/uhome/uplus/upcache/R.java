package com.galdarix.uhome.uplus.upcache;

public final class R {

    private R() {
    }


}
