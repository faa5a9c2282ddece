package com.lorveren.siren_client;

public final class R {
    private R() {}
}
