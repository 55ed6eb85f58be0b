/*
 * Declares an empty final class with no fields or methods.
 */
package com.evsafen.ui.util;

public final class JieStringTools$$ExternalSyntheticApiModelOutline0 {
}
