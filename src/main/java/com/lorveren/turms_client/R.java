package com.lorveren.turms_client;

public final class R {
    private R() {}
}
