/*
 * Makes InputMethodService.requestHideSelf hide the real service's window directly, which the
 * settings test's tap on -3 relies on.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.inputmethodservice.InputMethodService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test shadow in the system's place: Robolectric has no input method manager service to take an
 * input method's request to hide itself, so the request hides the window as the system would.
 */
@Implements(InputMethodService.class)
public class ShadowInputMethodService extends ShadowWindowProviderService {
    @RealObject
    private InputMethodService service;

    @Implementation
    protected void requestHideSelf(int flags) {
        // The flags are ignored, so every request hides.
        service.hideWindow();
    }
}
