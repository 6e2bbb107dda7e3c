/*
 * Stand-in for org.doubango.ngn.events.NgnRegistrationEventTypes of the Doubango SIP stack, which
 * cannot be had here: the registration events SipEngine's receiver switches on.
 */
package org.doubango.ngn.events;

public enum NgnRegistrationEventTypes {
	REGISTRATION_OK,
	REGISTRATION_NOK,
	REGISTRATION_INPROGRESS,
	UNREGISTRATION_INPROGRESS,
	UNREGISTRATION_OK,
	UNREGISTRATION_NOK
}
