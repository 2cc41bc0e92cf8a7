/*
 * Declares no constants; the class is final and has no members.
 */
package com.ixnovio.library.app;

public final class AppConstants {
}
