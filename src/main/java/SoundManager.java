/*
 * Builds three tone players from short fixed sequences once, in the constructor, and plays one on
 * demand for the incorrect, correct and end events. stopAll releases all three. After that the
 * play methods do nothing, because starting a null player throws and the exception is caught.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public final class SoundManager {
	
	  private Player incorrectPlayer;
	  private Player correctPlayer;
	  private Player endPlayer;
	  
	  private byte[] incorrectSequence = null;
	  private byte[] correctSequence = null;
	  private byte[] endSequence = null;
	  
	  /**
	   * Only stored and returned here; none of the play methods read it.
	   */
	  private boolean enabled;

	  public SoundManager() {

	      // Tone sequence layout: version header, volume set to 100, then note and duration byte
	      // pairs played in order.
	      incorrectSequence = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, 100, 
	        
	           76, 5, 72, 5, 76, 5
	      };

	      correctSequence = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, 100, 
	        
	           70, 15, 69, 5, 80, 15
	      };
	      
	      endSequence = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, 100, 
	        
	           77, 15, 73, 5, 77, 15, 72, 5
	      };

	      // Each player is built in its own try, so one failing leaves that field null while the
	      // others are still created. A player must be realized before its ToneControl can be
	      // fetched, and loop count 1 plays the sequence once.
	      try {
	          incorrectPlayer = Manager.createPlayer("device://tone");
	          incorrectPlayer.realize();
	          ToneControl toneControl = (ToneControl) incorrectPlayer.getControl("ToneControl");
	          toneControl.setSequence(incorrectSequence);
	          incorrectPlayer.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	      try {
	          correctPlayer = Manager.createPlayer("device://tone");
	          correctPlayer.realize();
	          ToneControl toneControl = (ToneControl) correctPlayer.getControl("ToneControl");
	          toneControl.setSequence(correctSequence);
	          correctPlayer.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	      try {
	          endPlayer = Manager.createPlayer("device://tone");
	          endPlayer.realize();
	          ToneControl toneControl = (ToneControl) endPlayer.getControl("ToneControl");
	          toneControl.setSequence(endSequence);
	          endPlayer.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	  }


	  public final void playEndTone() {
	      try {
	          endPlayer.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	  }

	  public final void playIncorrectTone() {
	      try {
	          incorrectPlayer.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	  }

	  public final void playCorrectTone() 
	    {
	      try {
	          correctPlayer.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	    }

	  /**
	   * One try covers all six calls, so an exception skips the remaining stops and closes; the
	   * fields are nulled either way.
	   */
	  public final void stopAll() {
	      try {
	          incorrectPlayer.stop();
	          incorrectPlayer.close();
	          correctPlayer.stop();
	          correctPlayer.close();
	          endPlayer.stop();
	          endPlayer.close();
	      }
	      catch (Exception ex) {

	      }
	      incorrectPlayer = null;
	      correctPlayer = null;
	      endPlayer = null;

	  }

	  public final void setEnabled(boolean e) {
	    enabled = e;
	  }

	  public final boolean isEnabled() {
	    return enabled;

	  }
}
