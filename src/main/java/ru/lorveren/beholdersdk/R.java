package ru.lorveren.beholdersdk;

public final class R {
	private R() {
	}
}
