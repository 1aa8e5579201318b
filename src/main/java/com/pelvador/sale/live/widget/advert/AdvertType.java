/*
 * Lists the two advert styles, NORMAL and TRANS, which pick the widget's layout and the kind of
 * page view.
 */
package com.pelvador.sale.live.widget.advert;

public enum AdvertType {
    NORMAL,TRANS
}
