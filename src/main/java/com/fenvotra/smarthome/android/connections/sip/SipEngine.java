package com.fenvotra.smarthome.android.connections.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.fenvotra.smarthome.android.R;
import com.fenvotra.smarthome.android.SmartHomeTouchMain;
import com.fenvotra.smarthome.android.devices.phonedevices.SoundPlayer;
import com.fenvotra.smarthome.android.devices.videodoors.HeliosIpVideoDoor;
import com.fenvotra.smarthome.android.devices.videodoors.VideoDoor;

import java.util.HashMap;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.media.NgnMediaType;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.services.INgnVideoViewUpdater;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnTimer;

/**
 * Single owner of the Doubango engine. It receives SIP registration and invite broadcasts, routes
 * calls to VideoDoor objects by URI user part, and restarts the stack after unregistration, failed
 * registration or a finished call.
 */
public class SipEngine implements INgnVideoViewUpdater {
	
	// Nesta classe vão ser geridos o RTC (Realtime Communication) baseado em VoIP com o Doubango
	
	// static
	static {
		/* Initialize the engine */
		NgnEngine.initialize();
	}
	
	// Variaveis
	public Thread sipThread;
	public Looper sipLooper;
	public Handler sipHandler;	
	
	// Variaveis do sip
	private static final String SIP_USERNAME = "user";
    private static final String SIP_PASSWORD = "SIP_PASSWORD_PLACEHOLDER";
    private static final String TAG = "SmartHomeiDom.SipEngine";
    /**
     * Static and rewritten by every startStack call from the preferences.
     */
    private static String SIP_DOMAIN				= "192.168.1.56"; // ip local
    public String SIP_SERVER_HOST				= "192.168.1.10";
    // Set by changeVideoDoorIp; while null, direct mode talks to the first registered door.
    private String changedVideoDoorIp = null;
    private static int SIP_SERVER_PORT			= 5060;

    public static final String EXTRAT_SIP_SESSION_ID = "SipSession";
    
    // Broadcast SIP
    private BroadcastReceiver mSipBroadCastRecv;
    private final NgnEngine mEngine;
    
    private static SipEngine instance = null;	
	
	// Timer para enviar pacotes em branco
    private NgnTimer mTimerBlankPacket;
    
    // Contador de pacotes em branco enviados
    private int mCountBlankPacket = 0;
    
    // Video view
    private View videoView = null;
    private int videoWidth = 352; // standard
    private int videoHeight = 288;
    
    /**
     * The one session this class keeps an incRef on. It is cleared on TERMINATED or when another
     * incoming session replaces it.
     */
    private NgnAVSession mAVSession;
    private final INgnConfigurationService mConfigurationService;
	private final INgnSipService mSipService;
	
	// Dados os videoportifas por id
	
	private HashMap<String, VideoDoor> videoDoorMapByUri = null;
	private HashMap<String, VideoDoor> videoDoorMapById = null;
	
	//TODO: VER NO ACTIVITY CALL COM OS ID'S
	private VideoDoor videoDoor = null; 
	// Videoportifa actual
	private VideoDoor currentVideoDoor = null;
	
	// Ringtone para o video porteiro
	public int videoDoorRingToneID = -1;
	
	// Variavel que esta a escutar para verificar se o Stack Sip está bem
	public Thread sipThreadMonitor;
	
	// Esta true se estiver alguma chamada em progresso, para poder terminar
	private boolean hasCallImprogress = false;	
	
	// Verifica que estado e que está o SIP Stack (apenas para o Video Porteiro SIP)
	private String lastRegistrationReceivedEvent = "sipstate_unregistration_ok";
	
    //
	// Construtor
	//    
	private SipEngine() {		

		// Set before anything else so that the engine's video view callbacks reach
		// forceReaddVideoView.
		mEngine = org.doubango.ngn.NgnEngine.getInstance();
		// ==============================
        // REGISTAR A CLASSE DO SOM
        // ==============================
        mEngine.videoViewUpdater = this;
        // TODO: Quando é ligado pela primeira vez dá erro, apenas depois
		mEngine.setMainActivity(SmartHomeTouchMain.getInstance());
        
        // Cached once; stopStack and startStack always use these instances.
        mConfigurationService = mEngine.getConfigurationService();
		mSipService = mEngine.getSipService();
		
		// ==========================================
        // Obter o ip do videoportifa das preferencias
        // ==========================================
		SIP_SERVER_HOST = getVideoDoorIpFromPreferences();
        
        //  ==========================================
        // Criar a lista de videoportifas para esta config. do sip
        // ==========================================	
        // Criar a lista que vai conter os ids dos video porteiros
        videoDoorMapByUri = new HashMap<String, VideoDoor>();
        // Both maps start empty and are filled only by registerVideoDoor.
        videoDoorMapById = new HashMap<String, VideoDoor>();
        
     // ===================================
		// Thread que vigia o estado do Stack SIP
		// ===================================
	
		
		sipThreadMonitor = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Espera 1 minuto depois de a aplicação começar para vigiar o Stack SIP
				try {				 
				   	Thread.sleep(1*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
			// The loop ends only when the thread is interrupted. Any other exception is printed
			// and followed by a 5 s wait.
			while(true) {
				try {
					
					// Only logs the state of the stack; this thread never stops or restarts it.
					// The first check comes 60000 ms (1*60*1000) after construction, then roughly
					// every 5 s.
					if (mEngine.getSipService().getSipStack().isValid() == false || mEngine.getSipService().isStackStarted()==false) {
						System.out.println("The Sip Stack is NOT OK");	
					}
				
				   	Thread.sleep(5*1000);
				   	System.out.println("The Sip Stack is OK");
				   	
				   }	catch(InterruptedException e) {
					   // Sai se for interrompida
							break;
					}	
				catch(Exception e){
					e.printStackTrace();
					try {					 
					   	Thread.sleep(5*1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						break;
					}		
				}    
			}

		}	
		});
		
		sipThreadMonitor.start();
	
	}
	
	/**
	 * The first call builds the instance, and the constructor starts the monitor thread. Later
	 * calls return the same object.
	 */
	public static SipEngine getInstance() {		
		
		if (instance == null) {
			instance = new SipEngine();
		}
		
		return instance;
	}
	
	public int getRingtone() {
		return videoDoorRingToneID;
	}


	//
	// Obter o contexto
	//	
	public static Context getContext() {
		// Receivers are registered and unregistered through this same context. unregisterReceiver
		// must use the context the receiver was registered on.
		return SmartHomeTouchMain.getInstance();
	}	
	
	// Acessores para a variável hasCallInProgress	
	public boolean hasCallImprogress() {
		return hasCallImprogress;
	}
	
	/**
	 * Invite events overwrite this value: INPROGRESS, EARLY_MEDIA and CONNECTED set it to true,
	 * and TERMWAIT and TERMINATED set it to false.
	 */
	public void setHasCallImprogress(boolean value) {
		this.hasCallImprogress = value;
	}
	
	/**
	 * Never returns null. When no door has been picked, a default Helios door is created once and
	 * kept for later calls.
	 */
	public VideoDoor getCurrentVideoDoor() {
		
		// TODO: devia dar uma excepção a dizer que não há videoporteiros...
		if (currentVideoDoor == null) {
			// cria o videoporteiro default
			currentVideoDoor = new HeliosIpVideoDoor("HeliosIP", "HeliosDefault", "1", "sip:1@192.168.1.56", "192.168.1.56", "");
		};
		return currentVideoDoor;
	}
	
	public View getVideoView() {
		return videoView;
	}	
	
	//
	// Start Method
	//
	
	public void start() {
		
		// Does nothing while sipThread is set. stop() clears it, so start() can create a new
		// thread afterwards.
		if (sipThread == null) {
			sipThread = new Thread() {
				
				@Override
				public void run() {		
					
					// *** ESPERA 10 Segundos para startar o subsistema de RTC ***					
					try {				 
						   // The looper and sipHandler stay null for the first 10 s (10*1000 ms).
						   // The broadcast receiver is only registered in init, after the handler
						   // exists.
						   Thread.sleep(10*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
										

                    // ===============================
					// Look & Looper Android Threads!
					//================================
					Looper.prepare();
					sipLooper = Looper.myLooper();				
					sipHandler = new Handler();					
					
					// ================================
					// Initiate the engine & networking!
					// ================================					
					while (true) {
						// Looper.loop() blocks until stop() quits the looper, and then the thread
						// ends. If init or a posted message throws, the stack is stopped and init
						// runs again on the same looper.
						try {
							SipEngine.this.init();
							Looper.loop();
							
							sipLooper = null;
							sipHandler = null;
							
							break;
							
						} catch (Exception e) {
							e.printStackTrace();
							// and try again later, if the app is not closed.
							stopStack();
						} // Ocorreu uma excepçao alguma coisa no sip mudou
					}					
					
				} // run
				
			
			
			}; // sipThread = new Thread
			
			sipThread.setPriority(Thread.MAX_PRIORITY);	
			sipThread.start();			
		} // create a new Thread if it is null
	} // START Method
	
	//
	// STOP METHOD
	//
	public void stop() {
		
		// AV Communication
        if (mSipBroadCastRecv != null){
        	// AV BroadcastReceivers
        	getContext().unregisterReceiver(mSipBroadCastRecv);
        	// Cleared so that a second stop() does not unregister again, which would throw
        	// IllegalArgumentException, and so that init can register a fresh receiver.
        	mSipBroadCastRecv = null;
        }
		
        stopStack(); // Para o stack 
		
		if (sipLooper != null){
			// sipLooper is still null if the thread has not yet passed its 10 s wait. Quitting
			// makes Looper.loop() return in sipThread.
			sipLooper.quit(); // Quit the looper
		}
		
		if (sipThread != null) {
			// A thread still in its 10 s wait ends there, instead of starting a second engine
			sipThread.interrupt();
		}
		sipThread = null;
		sipLooper = null;
		sipHandler = null;
	}
	
	
		//
		// Actualizar nas preferencias o ringtone
		//
	
	public void updateRingTone() {
		// Get ringtone default preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
		String videoDoorRingToneKey = SmartHomeTouchMain.getInstance().getString(R.string.preferences_videodoor_ring_tone);
		// "None" and any unknown name fall through to the first ding-dong tone; names are compared
		// case-insensitively.
		String videoDoorRingTone = prefs.getString(videoDoorRingToneKey, "None"); // Default Phone ringtone
		
		if (videoDoorRingTone.equalsIgnoreCase("DingDong1")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong1;	
			
		}
		else if (videoDoorRingTone.equalsIgnoreCase("DingDong2")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong2;	
			
		}		
		
		else if (videoDoorRingTone.equalsIgnoreCase("DingDong3")) {
			videoDoorRingToneID = R.raw.door_bell_ding_dong3_mp3;
		}
		
		else if (videoDoorRingTone.equalsIgnoreCase("Movement in C")) {
			videoDoorRingToneID = R.raw.door_bell_movement_in_c;
		}
		
		else if (videoDoorRingTone.equalsIgnoreCase("RingRing")) {
			videoDoorRingToneID = R.raw.door_bell_ring_ring;
		}
		
		else if (videoDoorRingTone.equalsIgnoreCase("Timbre")) {
			videoDoorRingToneID = R.raw.door_bell_timbre;
		}	
			
		
		else {
			// 	default
			videoDoorRingToneID = R.raw.door_bell_ding_dong1;
			
		}
		
	}
	
	//
	// Actualizar os ganhos e o volume do videoporteiro
	//
	
	public void updateGains() {
		// Get videodoor local gains
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
		String videoDoorLocalMicGainKey = SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_mic_gain);
		String videoDoorLocalMicGain = prefs.getString(videoDoorLocalMicGainKey, "0");
		
		try {
			// An unparsable gain leaves the previously stored engine value as it is.
			int localMicGain = Integer.parseInt(videoDoorLocalMicGain);
			NgnEngine.getInstance().getConfigurationService().putInt(NgnConfigurationEntry.MEDIA_AUDIO_PRODUCER_GAIN, localMicGain);
		}catch (NumberFormatException e){
			
			// Do nothing				
		}	
		
		// Get videodoor local gains
		
		String videoDoorLocalSpeakerGainKey = SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_speaker_gain_key);
		String videoDoorLocalSpeakerGain = prefs.getString(videoDoorLocalSpeakerGainKey, "0");
		
		try {
			int localSpeakerGain = Integer.parseInt(videoDoorLocalSpeakerGain);
			NgnEngine.getInstance().getConfigurationService().putInt(NgnConfigurationEntry.MEDIA_AUDIO_CONSUMER_GAIN, localSpeakerGain);
		}catch (NumberFormatException e){

			// Do nothing				
		}
		
		String videoDoorLocalSpeakerVolumeKey = SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_local_speaker_volume);
		String videoDoorLocalSpeakerVolume = prefs.getString(videoDoorLocalSpeakerVolumeKey, "70");
		
		try {
			int localSpeakerVolume = Integer.parseInt(videoDoorLocalSpeakerVolume);
			// Clamped to 0..100 and scaled to 0..1: 70 gives 0.7, 150 gives 1.0 and -5 gives 0.0.
			// An unparsable value also gives 0.7.
			if (localSpeakerVolume > 100) {
				localSpeakerVolume = 100;
			}
			if (localSpeakerVolume < 0) {
				localSpeakerVolume = 0;
			}
			NgnEngine.getInstance().getConfigurationService().putFloat(NgnConfigurationEntry.GENERAL_AUDIO_PLAY_LEVEL,(float)localSpeakerVolume/100.f);
		}catch (NumberFormatException e){
			NgnEngine.getInstance().getConfigurationService().putFloat(NgnConfigurationEntry.GENERAL_AUDIO_PLAY_LEVEL, 0.7f);
		}
		
		
	}	
	
	//
	// Inicia o sistema
	//
	private void init() {

        // ==============================
        // ACTUALIZAR OS RINGTONES 
        // ==============================
		
        updateRingTone();        

        // ==============================
        // ACTUALIZAR OS GANHOS 
        // ==============================
        
        updateGains();      

		// AV Communication
        if (mSipBroadCastRecv != null) {
        	getContext().unregisterReceiver(mSipBroadCastRecv);
        }
        mSipBroadCastRecv = new BroadcastReceiver(){    
            @Override
            public void onReceive(final Context context, final Intent intent) {
            	// Post the event  to the handler
               sipHandler.post(new Runnable(){
            	   public void run() {            		   
            		   handleBroadcastMessages(context, intent);            		   
            	   }
               });
            }
       };

       // register for SIP registration and invite actions
       final IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT); // SIP
       intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT); // SIP        
       getContext().registerReceiver(mSipBroadCastRecv, intentFilter);
		
       // Start engine       
       if (!mEngine.isStarted()) {
           if (mEngine.start()) {
               Log.i("SipEngine", "Engine started :)");
           }
           else {
               Log.e("SipEngine", "Failed to start the engine :(");
           }
       }
       
       startStack();
       
	}
	
	/**
	 * Holds one of the sipstate_* strings and starts as the unregistration state.
	 */
	public String getLastRegistrationReceivedEvent() {
		return lastRegistrationReceivedEvent;
	}
	
	//	
	// Intepreta as mensagens do SIP do Broadcast (Handler)
	//
	private synchronized void handleBroadcastMessages(Context context, Intent intent){
		try {	
				
		       final String action = intent.getAction();
		       
		       if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
		    	   NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
		           if (args == null) {
		               Log.i(TAG, "Invalid event args");
		               return;
		           }
		           
		           switch (args.getEventType()) {
		           case REGISTRATION_OK:
		               Log.i(TAG, "You are now registered :)");
		               lastRegistrationReceivedEvent = "sipstate_registration_ok";
		               
		               for (VideoDoor videoDoor : videoDoorMapByUri.values()) {            		   
	            		   videoDoor.setSipRegistrationState(lastRegistrationReceivedEvent);
	            	   }	
		               
		               break;
		               
		           case REGISTRATION_NOK:
		        	   				        	   
		        	   lastRegistrationReceivedEvent = "sipstate_registration_nok";
		               Log.i(TAG, "Failed to register :(");
		        
		             for (VideoDoor videoDoor : videoDoorMapByUri.values()) {            		   
	            		   videoDoor.setSipRegistrationState(lastRegistrationReceivedEvent);
	            	   }
	            		   
	            		   // One delayed restart is posted for the event, 8000 ms after it.
	            		   sipHandler.postDelayed(new Runnable(){
	            	            @Override
	            	            public void run() {
	            	            	try {
										SipEngine.this.stopStack();	// para o stack
										// This runnable runs on the SIP looper thread, so the 2000
										// ms sleep holds every other queued message back until the
										// stack is started again.
										Thread.sleep(2000);
										SipEngine.this.startStack(); // re-startar se falhou o registo de alguma maneira
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
	            	            }
	            			  }, 8000);    		   
		        	   
		               break;
		               
		           case REGISTRATION_INPROGRESS:
		               Log.i(TAG, "Trying to register...");
		               
		               lastRegistrationReceivedEvent = "sipstate_registration_inprogress";
		               for (VideoDoor videoDoor : videoDoorMapByUri.values()) {            		   
	            		   videoDoor.setSipRegistrationState(lastRegistrationReceivedEvent);
	            	   }	
		               
		               
		               break;
		               
		           // The state string is left unchanged and the doors are not notified.
		           case UNREGISTRATION_INPROGRESS:		        	   
		               Log.i(TAG, "Trying to unregister...");		               
		               
		               break;
		               
		           case UNREGISTRATION_OK:
		        	   Log.i(TAG, "You are now unregistered :)");
		        	   
		        	   lastRegistrationReceivedEvent = "sipstate_unregistration_ok";
		        	   for (VideoDoor videoDoor : videoDoorMapByUri.values()) {            		   
	            		   videoDoor.setSipRegistrationState(lastRegistrationReceivedEvent);
	            	   }
		        	   
		        	   // Auto-restart our stack
		        	   sipHandler.postDelayed(new Runnable(){
		        	            @Override
		        	            public void run() {
		        	            	try {
		        						SipEngine.this.stopStack();	// para o stack
										Thread.sleep(2000);							
										SipEngine.this.startStack(); // re-startar o stack										
		        					} catch (InterruptedException e) {
		        						e.printStackTrace();
		        					}
		        	            }
		        			  }, 8000);
		        	   
		               break;
		               
		           case UNREGISTRATION_NOK:
		               Log.i(TAG, "Failed to unregister :(");
		               
		               // Records the same state string as UNREGISTRATION_OK but does not push it
		               // to the doors; the restart is still scheduled.
		               lastRegistrationReceivedEvent = "sipstate_unregistration_ok";
		               
		               // Auto-restart our stack
		        	   sipHandler.postDelayed(new Runnable(){
		        	            @Override
		        	            public void run() {
		        	            	try {
										SipEngine.this.stopStack();	// para o stack
										Thread.sleep(2000);
										SipEngine.this.startStack(); // re-startar se falhou o registo de alguma maneira
		        					} catch (InterruptedException e) {
		        						e.printStackTrace();
		        					}
		        	            }
		        			  }, 8000);

					   break;
		           }
		       } // handle REGISTRATION n AVSession	   
		       else if (NgnInviteEventArgs.ACTION_INVITE_EVENT.equals(action)) {
		    	   
		           final NgnInviteEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
		           if (args == null) {
		               Log.e(TAG, "Invalid event args");
		               return;
		           }
		           
		           final NgnMediaType mediaType = args.getMediaType();
		           NgnAVSession avSession = NgnAVSession.getSession(args.getSessionId());
		           switch (args.getEventType()) {
		           case INCOMING:
		        	   
		        	   if(NgnMediaType.isAudioVideoType(mediaType)) {
		        		  		        		   
		    				if(avSession != null){		    					
		    					// Only one session is held at a time. The earlier one loses its
		    					// context and its single incRef before the new one is taken, so
		    					// every stored mAVSession carries exactly one incRef.
		    					if(mAVSession != null && avSession != mAVSession) {
		    						mAVSession.setContext(null);
		    						mAVSession.decRef();
									NgnAVSession.releaseSession(mAVSession);
									mAVSession = null;
		    					}
		    					mAVSession = avSession;
		    					mAVSession.incRef();
		    					mAVSession.setContext(getContext());		    					
                                Log.i(TAG, "Call INCOMING! Auto show image!");		                                
                                Log.i(TAG,"From URI = " + avSession.getRemotePartyUri());
                                
                            // =========================================
                            // Comparar se o id do videoporteiro é igual
                            // =========================================
								
                              // Obter o videoporteiro pela sua URI
		          		    	currentVideoDoor = getVideoDoor(avSession.getRemotePartyUri());
		          		    	
			    				if (currentVideoDoor != null) {
		                             
			    					// Tocar 'ringtone da campainha do videoporteiro'
			    					SoundPlayer.getInstance().play(videoDoorRingToneID,true);
			    					currentVideoDoor.incoming(avSession);
			    					
                            	} // encontrou o video porteiro
			    				else {		    				
									// Alerta o utilizador
									 SmartHomeTouchMain.getInstance().showMessage("Está a ser recebida uma chamada de um VideoPorteiro DESCONHECIDO! Alguma configuração está errada!", 10);
							
									 // ========================================
									 // APANHAR LA O PRIMEIRO VIDEOPORTEIRO (REVER !!!)
									 // ========================================
									 
									 
									 if(videoDoorMapById.values().iterator().hasNext()) {
										 // An unknown caller is handed to whichever door the id
										 // map yields first. HashMap order is not defined, so with
										 // several doors the choice is not fixed. With an empty
										 // map the call is hung up.
										 currentVideoDoor = videoDoorMapById.values().iterator().next();
										 SoundPlayer.getInstance().play(videoDoorRingToneID,true);
										 currentVideoDoor.incoming(avSession);
									 }else { // HANG UP
										 // rejeita a chamada								
										 avSession.hangUpCall();
									 }
									 
									 								
		    					} // else does not exist videodoor, hang up the call									
		    				} // session != null
		    				else{
		    						Log.e(TAG, String.format("Failed to find session with id=%d", args.getSessionId()));		    						
		    				}
		        	   } // INCOMING
		        	   break; // INCOMING CALL				   
		           
		           case INPROGRESS:
		        	   hasCallImprogress = true;		        	   
		                  	            
		                  if (mediaType.name().equalsIgnoreCase("Audio")) {
		                	  Log.i(TAG, "Call INPROGRESS Only AUDIO!");		                	  
		                	  
				          	  // Obter o videoporteiro por sip
				          	  currentVideoDoor = (avSession != null) ? getVideoDoor(avSession.getRemotePartyUri()) : null;
				          	  
							  
							  if (currentVideoDoor != null) {
								  currentVideoDoor.inprogress();
								  
							  }	
		                	  
		                  } // VER SE REMOTE TEM VIDEO+AUDIO
		                  // Toogle on VIDEO view
		                  else if(NgnMediaType.isAudioVideoType(mediaType)){
		                	  Log.i(TAG, "Call INPROGRESS!");
		                	  
		                	  /* 
			            	   * CHAMADA A FORÇAR A BINDAR O VIDEO VIEW DE MODO A QUE FUNCIONE 
			            	   * NecessariO com senão o video não aparece quando a chamada está aberta.
			            	   */	
			            	
		                	  if (avSession!=null) {
				            		// The three blank packets are sent 250 ms apart on the SIP
				            		// looper thread. That thread is blocked for about 500 ms, and
				            		// no other queued broadcast is handled meanwhile.
				            		try {
					            		avSession.pushBlankPacket(); // forçar RTP packet 0
					            		Thread.sleep(250);					            		
					            		avSession.pushBlankPacket(); // forçar RTP packet 1
					            		Thread.sleep(250);					            	
					            		avSession.pushBlankPacket(); // forçar RTP packet 2				            			
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				            		
				            		
				            		View remotePreview  = avSession.startVideoConsumerPreview();
				            			
			            			if (remotePreview != null){
			            				
			            				ViewParent viewParent = remotePreview.getParent();
			            				if (viewParent != null && viewParent instanceof ViewGroup){													            				
			            									            					
			            				}			            				
			            				videoView = remotePreview;
				            		}else {
				            			Log.e(TAG, "SipEngine: inprogress remotePreview is NULL!");			            			
				            		}			            		
				            	 } // avSession != null
			                	  else{	
			                		  Log.e(TAG, "SipEngine: inprogress avSession is NULL");
			                	  }
			                	  
			            	   // Obter o videoporteiro por sip
			                	  
				          	   currentVideoDoor = (avSession != null) ? getVideoDoor(avSession.getRemotePartyUri()) : null;
							  
							   if (currentVideoDoor != null) {
								 // Routine for any other videodoor e.g. Helios IP...etc

								 currentVideoDoor.inprogress();
								 
							  }
						
							  
		                  }// video+audio inprogres routine
		                  
		       	             
		               break;
		               
		           case RINGING: 		        	   
		               
		               break;
		               
		           case EARLY_MEDIA:
		           case CONNECTED:
		        	   hasCallImprogress = true;
		            // Some devices only receive Audio at first place so start the video after that
		            if(mediaType.name().equalsIgnoreCase("Audio")) {		            	
		            		Log.i(TAG, "Call EARLY_MEDIA Only Audio!");
		            		
		            		Log.e("pt.smarthome.videodoor", "Getting AVsession...");
		            		
		            		// Obter o videoporteiro por sip
				          	  
			          	   currentVideoDoor = (avSession != null) ? getVideoDoor(avSession.getRemotePartyUri()) : null;
		            		
		          	  
		            		if (avSession != null) {	
		            			
		            			// O Context está a null quando a chamada não foi atendida por esta aplicação
		    					if (avSession.getContext() == null) {
		    						// The context is only set when it is missing, so a context
		    						// already set on the session is kept.
		    						avSession.setContext(getContext());	
		    					}		    					
		    					
		            				
		    					//Terminate send Blank Packet
		    					
		            			avSession.setSendingVideo(false);
		            		}
		            		
		            }// handle Audio for early media Only!
		            else if(NgnMediaType.isAudioVideoType(mediaType)){			            	
		            	Log.i(TAG, "Call EARLY_MEDIA!");
		            	
		            	Log.e("pt.smarthome.videodoor", "Getting AVsession...");
		            	
			            if (avSession != null) {
			            	
			            	// O Context está a null quando a chamada não foi atendida por esta aplicação
			            	if (avSession.getContext() == null) {
	    						avSession.setContext(getContext());	
	    					}		    					
			            	
			            	if (avSession!=null) {
			            		avSession.setSendingVideo(false);
			            	}			            	
			            	
			            	// Reached when the audio+video media type starts early media or
			            	// connects. Local video sending is switched off before the remote
			            	// preview is started, so only the door's picture is shown.
			            	Log.d(TAG,"Terminate send Blank Packet " + String.valueOf(mCountBlankPacket));
			            			        					            			            		            		
			            	
			            	  Log.e("pt.smarthome.videodoor", "trying startVideoConsumerPreview...");
			            	  View remotePreview  = avSession.startVideoConsumerPreview();
			            	  Log.e("pt.smarthome.videodoor", "startVideoConsumerPreview done!");
			            	  
		            			if (remotePreview != null){				            				
			            			ViewParent viewParent = remotePreview.getParent();
			            			if (viewParent != null){
			            				if(viewParent instanceof ViewGroup){
			            					Log.w("pt.smarthome.videodoor", "SipEngine viewParent != null");
			            				}			            				
			            			}
			            			videoView = remotePreview;
			            		}else {
			            			Log.e(TAG, "SipEngine: early media remotePreview is NULL!");
			            		}
		            			
		            			avSession.setSpeakerphoneOn(true);
		                	  
		            			// Obter o videoporteiro por sip
			          	  
					          	   currentVideoDoor = getVideoDoor(avSession.getRemotePartyUri());		
		            	 } // avSession != null
			            else{
			            	Log.e(TAG, "SipEngine: earlyMedia avSession is NULL");		
			            }
		              
			             if (currentVideoDoor != null) {
							 // Routine for any other videodoor e.g. Helios IP...etc
			            	 Log.e("pt.smarthome.videodoor", "inprogress...trying!");
							 currentVideoDoor.inprogress();
							 Log.e("pt.smarthome.videodoor", "inprogress...done!");
						  }					 
			        			            	
		            }// audio+video early media routine
			               
			               break;
		           case TERMWAIT:
		        	   hasCallImprogress = false;
		               Log.i(TAG, "Call TERMWAIT");
		               break;		           
		               
		           case TERMINATED:
		        	   
		        	   hasCallImprogress = false;		        	   
		               Log.i(TAG, "Call TERMINATED");		              
		              
		               // The ringtone is stopped and the door told only for audio+video calls. The
		               // session release and the stack restart below happen for every media type.
		               if(NgnMediaType.isAudioVideoType(mediaType)){
		            	 	// parar o ringtone
		            	    SoundPlayer.getInstance().stop(); 
		            	    
		            	    if (currentVideoDoor != null) {
								// Routine for any videodoor e.g. Helios IP...etc
				        		currentVideoDoor.callTerminated();
				        	}	            	   
		            }
		               
		            if(avSession != null){
             		   
	            	     
	            	   avSession.setContext(null);
	            	   
	            	   // Only the held session carries an incRef, so it alone is decremented here and
	            	   // mAVSession is cleared only when it is the session that ended.
	            	   if (avSession == mAVSession) {
	            		   avSession.decRef(); // decrement the reference counter
	            		   mAVSession = null;
	            	   }
	            	   NgnAVSession.releaseSession(avSession);
             	}
		            
		               // free the timer
	                   if (mTimerBlankPacket != null) {
	                   	mTimerBlankPacket.cancel();
	                   	mTimerBlankPacket = null;			            	            	 
	                   }
	                   

		            // brutal força o stop / start
	                   stopStack();
	                   startStack();
		               
		               break;
		           case LOCAL_HOLD_OK:
		              break;
		           case LOCAL_HOLD_NOK:
		               break;
		           case LOCAL_RESUME_OK:
		               break;
		           case LOCAL_RESUME_NOK:
		               break;
		           case REMOTE_HOLD:
		               break;
		           case REMOTE_RESUME:  
		               break;
		           default:
		               break;
		           }
		       } // SIP AV Events
		       
            } // TRY

            catch (Exception e) {
               // Any failure while handling an event shows a message and restarts the stack, so a
               // bad event can cause a restart.
               e.printStackTrace();
               // Apresentar ao utilizador mensagem de erro
   			   SmartHomeTouchMain.getInstance().showMessage("It Occurs a sip error (45)",10);
   			   
   			   stopStack();
               startStack();
           }	
			
	}

	public void stopRinging() {
		SoundPlayer.getInstance().stop();	
	}	
	
	
	public  void registerVideoDoor(String sipUri, VideoDoor videoDoor) {
		
		this.videoDoor = videoDoor; // told the state of a stack started directly (startStack)
		videoDoorMapByUri.put(sipUri, videoDoor);
		
		String id = getIdFromUri(sipUri);
		if (id != null) {
			videoDoorMapById.put(id, videoDoor);
		}  
		
		// to force state restore
		if (videoDoor != null) {
			videoDoor.setSipRegistrationState(lastRegistrationReceivedEvent);
		}
		
	}	
	
	
	// Função que dado uma uri returna um id (ie. apanha o utilizador da uri)
	private String getIdFromUri(String uri) {
		// Decompôr a string		
		String[] temp1 = uri.split(":");

		if (temp1 == null || temp1.length < 2) {
			return null;
		}
		
		String[] temp2 = temp1[1].split("@");
		
		if (temp2 == null || temp2.length < 2) {
			return null;
		}
		else {
			return temp2[0];
		}	
	}
	
	// Função para apanhar o videoporteiro dado o uri
	public VideoDoor getVideoDoor(String sipUri) {
		
		String id = getIdFromUri(sipUri);
		
		if (id != null) {
			for (String tempId : videoDoorMapById.keySet()) {
				if (id.equalsIgnoreCase(tempId)) {
					return videoDoorMapById.get(tempId);
				}				
			}
			
			return null; // Não encontrado
		}
		else {
			return null;
		}
		
	}
	
	/**
	 * Retorna o ip do primeiro videoporteiro da lista (Ip do Video Porteiro SIP)
	 */
	public String getFirstVideoDoorIp() {
		// The first entry in HashMap order, so with several doors which IP is returned is not
		// fixed. The fallback host is used when no door is registered.
		if (!videoDoorMapById.isEmpty()) {
			return videoDoorMapById.values().iterator().next().getIp();		
		}	
		else {
			return "192.168.1.10";
		}		
	}
	
	/**
	 * Função para alterar o Ip do Video-Porteiro (Ip do Video Porteiro SIP)
	 * 
	 */
	public void changeVideoDoorIp(String videoDoorIp) {
		// PRIMEIRO para o stack SIP
		stopStack();
		
		// SEGUNDO - Configura o novo ip do servidor SIP
		
		SIP_SERVER_HOST = videoDoorIp;
		changedVideoDoorIp = videoDoorIp;
		
		// TERCEIRO - Reregista com o novo servidor
		
		startStack();
	}
	
	/**
	 * Função para definir a 'layout_params' da videoview
	 * 
	 */
	public void setVideoDisplayLayoutParams(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}
	
	// =====================================
	// Para e inicia o stack do sip
	// =====================================
	
	private void stopStack() {
		// Does nothing unless both the engine and the stack are started, so repeated calls have no
		// effect.
		if(mEngine != null && mEngine.isStarted() && mSipService != null && mSipService.isStackStarted()) {
			// Stop the stack
			mSipService.stopStack();			
		} // stop sip stack
	}
	
	private void startStack() {		
		// Start
		if (mEngine.isStarted()) {
			// Runs only when the engine is up and the stack is down. The boolean preference
			// chooses between registering with a SIP server and talking directly to the door.
			if(!mSipService.isStackStarted()){
				
				// Get the type of registration
				boolean useSipServerRegistration = SmartHomeTouchMain.getInstance().getPreferenceBoolean(R.string.use_sip_server_registration, false);
				
				if (useSipServerRegistration) {
					// ************************************
					// Registrar com o servidor de registo SIP
					// ************************************
					
					// =======================================
					// OBTER OS PARAMETROS PARA O REGISTRAR SIP
					// =======================================

					 // =====
					 // NATT
					 // =====
					 
					 boolean isManualNATT = SmartHomeTouchMain.getInstance().getPreferenceBoolean("is_manual_natt_active", false);
					 // Written in both modes, so turning the preference off also turns off the
					 // manual address stored earlier.
					 mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_MANUAL_AOR, isManualNATT);
					 
					 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
					 SIP_DOMAIN = prefs.getString("ipAddress", "192.168.1.56");		 
					 // In server mode the server host is replaced with the "ipAddress" preference.
					 // SIP_DOMAIN is then replaced with the public address when manual NATT is on.
					 SIP_SERVER_HOST = SIP_DOMAIN;
					 if (isManualNATT) {
						 String mPublicipNATT = SmartHomeTouchMain.getInstance().getPreferenceString("manual_natt_public_ip", "192.168.1.56");
						 mConfigurationService.putString(NgnConfigurationEntry.NATT_MANUAL_AOR,mPublicipNATT);
						 SIP_DOMAIN = mPublicipNATT; // Public IP							 
					 }					 
					 
					 // Set Server SIP Port
					String serverSipPort = SmartHomeTouchMain.getInstance().getPreferenceString("sip_server_port_key", "5060");
					try{
						// A non-numeric port keeps the previous value of this static field: 5060
						// at first, then the last port that parsed.
						SIP_SERVER_PORT = Integer.parseInt(serverSipPort);					
					}
					catch(Exception e){
						e.printStackTrace();		
					}
					
					
					// ===================================
					// OBTER DO SMARTHOME SIP PREFERENCES
					// ===================================
					
					// 	* VIDEODOOR SERVER *

					// Display Name
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_display_name,"SmartHome"));

					// IMPI  (Private Identity)
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_private_sip_identity_key,""));

					// IMPU  (Public Identity)
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_public_sip_identity_key,""));

					// PASSWORD
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_password_key,""));

					// REALM AND PROXY-CSCF DOMAIN
					mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_realm_key,""));
					mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, SIP_SERVER_PORT);
					mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, SmartHomeTouchMain.getInstance().getPreferenceString(R.string.sip_server_realm_key,""));

					// Committed before register() so that the registration uses the values written
					// just above.
					mConfigurationService.commit(); // Commit all changes									

					// Try to register 
					mSipService.register(getContext());				
					// end of registar sip			
					
				}// Regista-se com o servidor SIP
				else {
					// ***************************
					// Registrar diretamente no video-Porteiro
					// ***************************
					
					 // =====
					 // NATT
					 // =====
					 
					 boolean isManualNATT = SmartHomeTouchMain.getInstance().getPreferenceBoolean("is_manual_natt_active", false);
					 mConfigurationService.putBoolean(NgnConfigurationEntry.NATT_USE_MANUAL_AOR, isManualNATT);
					 
					 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
					 SIP_DOMAIN = prefs.getString("ipAddress", "192.168.1.56");		 
		
					 // In direct mode the host is the door last set through changeVideoDoorIp, else
					 // the first registered door, or the fallback host when none is registered.
					 SIP_SERVER_HOST = changedVideoDoorIp != null ? changedVideoDoorIp : getFirstVideoDoorIp();
					 
					 if (isManualNATT) {
						 String mPublicipNATT = SmartHomeTouchMain.getInstance().getPreferenceString("manual_natt_public_ip", "192.168.1.56");
						 mConfigurationService.putString(NgnConfigurationEntry.NATT_MANUAL_AOR,mPublicipNATT);
						 SIP_DOMAIN = mPublicipNATT; // Public IP							 
					 }
							 
					// ======================================
					// OBTER OS PARAMETROS PARA O SIP MANUAL
					// ====================================
					 
					// Set Server SIP Port
					String serverSipPort = SmartHomeTouchMain.getInstance().getPreferenceString("sip_server_port_key", "5060");
					try{
						SIP_SERVER_PORT = Integer.parseInt(serverSipPort);					
					}
					catch(Exception e){
						e.printStackTrace();		
					}
					
					// IMPI  (Private Identity)
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPI, SIP_USERNAME);

	        		// IMPU  (Public Iddentity)
					mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_IMPU, String.format("sip:%s@%s", SIP_USERNAME, SIP_DOMAIN));

	        		// PASSWORD
	        		mConfigurationService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, SIP_PASSWORD);

	        		// REALM AND PROXY-CSCF DOMAIN
	        		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, SIP_SERVER_HOST);	
	        		mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, SIP_SERVER_PORT);
	        		mConfigurationService.putString(NgnConfigurationEntry.NETWORK_REALM, SIP_DOMAIN);					
					
	        		
	        		// Porta local: 8060 em mobile, 5060 nos outros
	        		if (SmartHomeTouchMain.DEVICE_TARGET == SmartHomeTouchMain.DEVICE_TARGET_MOBILE){
	        			mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_LOCAL_PORT, 8060);	 				
	        		}else{
	        			mConfigurationService.putInt(NgnConfigurationEntry.NETWORK_LOCAL_PORT, 5060);
	        		}
				
					 // ===============================================
					 // Comunicar directamente com o videoporteiro SIP
					 // ===============================================
	        		
	        		mConfigurationService.commit(); // Commit all changes	

					// Start the stack without registering
					mSipService.startStackWithoutRegister(getContext());
					
					// =====================================
					// SAIU DO STACK (NÃO HA NENHUM PROXY)
					// =====================================
					
					// Verificar estado para declarar o velho Registration estado
					 if(mSipService.isStackStarted()){
						 // TODO: Mostrar ao utilizador
						 if (videoDoor != null) {
							 videoDoor.setSipRegistrationState("sipstate_start_stack_direct_ok"); 
						 }
					}
					else{
						// TODO: Mostrar ao utilizador
						if (videoDoor != null) {
							videoDoor.setSipRegistrationState("sipstate_start_stack_direct_nok");
						}
						// Tentar de novo a conectar pq foi um fracasso!
						if (sipHandler != null) {
							sipHandler.postDelayed(new Runnable(){
								@Override
		        	            public void run() {
									 startStack();
		        	            }
		        			  }, 2000);
						} 
						
					}		
									
				}// Regista-se diretamente com o videoporteiro
				
			}
		}
	}
	
	//
	// Obtem o ip do videoporteiro das preferencias
	//
	private String getVideoDoorIpFromPreferences() {
		// Read once in the constructor. The preference key itself comes from a string resource.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartHomeTouchMain.getInstance());
		String ipAddressKey = SmartHomeTouchMain.getInstance().getString(R.string.preferences_video_door_ip);
		return prefs.getString(ipAddressKey, "192.168.1.10");		
	}

	/**
	 * Called by the engine because the constructor registers this object as its videoViewUpdater.
	 * getCurrentVideoDoor never returns null, so inprogress always reaches some door.
	 */
	@Override
	public void forceReaddVideoView(View videoPreview) {
		try {
				videoView = videoPreview;
				getCurrentVideoDoor().inprogress();
			
		} catch(Exception e) {
			
			e.printStackTrace();			
		}
	}	
	
}
