/*
 * A video door implements this contract to receive SIP events: incoming hands it a session,
 * inprogress and callTerminated report call progress, and setSipRegistrationState receives a state
 * string. The string constants name call actions and SIP registration states.
 */
package com.fenvotra.voip.videodoors;

import com.fenvotra.voip.sip.NgnAVSession;

public interface IVideoDoor {
	public final static String ACCEPT_CALL_ID = "accept";
	public final static String REJECT_CALL_ID = "reject";
	public final static String TERMINATE_CALL_ID = "term";
	public final static String INCOMING_CALL_ID = "incoming";
	public final static String INPROGRESS_CALL_ID = "inprogress";
	
	public final static String REGISTRATION_OK_ID = "sipstate_registration_ok";
	public final static String REGISTRATION_INPROGREE_ID = "sipstate_registration_inprogress";
	public final static String REGISTRATION_NOK_ID = "sipstate_registration_nok";
	public final static String START_STACK_DIRECT_OK_ID = "sipstate_start_stack_direct_ok";
	public final static String START_STACK_DIRECT_NOK_ID = "sipstate_start_stack_direct_nok";
	public final static String UNREGISTRATION_OK_ID = "sipstate_unregistration_ok";
	
	/**
	 * Interface fields are implicitly public static final, so this is one constant null shared by
	 * every implementer.
	 */
	public NgnAVSession currentAvSession = null;

	public void setSipRegistrationState(String string);

	public void callTerminated();

	public void incoming(NgnAVSession session);

	public String getIp();

	public void inprogress();

}
