package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * One page of recordings (the record list endpoint; nothing reads it yet).
 */
public class VodListResponse implements Serializable {
}
