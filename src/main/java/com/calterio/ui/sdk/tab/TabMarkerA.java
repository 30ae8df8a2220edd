package com.calterio.ui.sdk.tab;

public final class TabMarkerA {
}
