/*
 * Turns WindowProviderService.attachToWindowToken into a no-op for tests; ShadowInputMethodService
 * extends this class, so the input method service gets both behaviours.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.os.IBinder;
import android.window.WindowProviderService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Test shadow: Robolectric's window manager can't attach a window context to a display area, so
 * attaching the input method's window token does nothing and attachToken can set the token.
 */
@Implements(value = WindowProviderService.class, isInAndroidSdk = false)
public class ShadowWindowProviderService extends ShadowService {
    /**
     * isInAndroidSdk is false because this class is hidden from the public SDK; the empty body
     * never passes the token on.
     */
    @Implementation
    protected void attachToWindowToken(IBinder windowToken) {
    }
}
