package com.vallalor.android.mts.client.common.audiorecord;

import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * voice degree calculator thread
 * 
 */
public class AudioVoiceDegreeThread extends Thread {
	
	/**
	 * Upper bound used to turn getMaxAmplitude into a percentage.
	 */
	public static final int MAX_DEGREE= 32768;
	
	CTSIMediaRecorder recorder;
	
	public AudioVoiceDegreeThread(CTSIMediaRecorder recorder){
		this.recorder = recorder;
	}
	
	@Override
	public void run() {
		super.run();
		// Polls every 100 ms and exits once the recorder's running flag is cleared.
		while(recorder.isRunning()){
			try {
				sleep(100);
			} catch (InterruptedException e) {
				MTSUtils.write(e);
			}
			if(recorder!=null){
				if(recorder.getListener()!=null){
					int amplitude = 0;
					try{
						// A failed read reports 0 for this tick.
						amplitude = recorder.getMaxAmplitude();
					}catch(Exception e){
					}
					recorder.getListener().handleAmplitude(recorder, calculateDegree(amplitude));
				}
			}
			
		}
		
	}
	
	/**
	 * according to last amplitude ,calculate current voice degree
	 * 
	 * @param lastAmplitude
	 * last amplitude
	 * @return voice degree percent
	 */
	private int calculateDegree(int lastAmplitude) {
		// Example: 16384 * 100 / 32768 = 50. Multiplying first keeps integer precision.
		return lastAmplitude * 100 / MAX_DEGREE ;
	}

}
