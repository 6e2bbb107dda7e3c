/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.fenvotra.smarthome.android.notifications;

public final class NotificationServiceFCM$$ExternalSyntheticApiModelOutline0
{
}
