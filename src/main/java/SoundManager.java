import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public final class SoundManager {
	
	  private Player tonePlayer1;
	  private Player tonePlayer2;
	  private Player tonePlayer3;
	  
	  private byte[] sequence1 = null;
	  private byte[] sequence2 = null;
	  private byte[] sequence3 = null;
	  
	  private boolean enabled;

	  public SoundManager() {

	      sequence1 = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, (byte) 100, 
	        
	           76, 5, 72, 5, 76, 5
	      };

	      sequence2 = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, (byte) 100, 
	        
	           70, 15, 69, 5, 80, 15
	      };
	      
	      sequence3 = new byte[] { 
	          ToneControl.VERSION, 1, 
	          ToneControl.SET_VOLUME, (byte) 100, 
	        
	           77, 15, 73, 5, 77, 15, 72, 5
	      };

	      try {
	          tonePlayer1 = Manager.createPlayer("device://tone");
	          tonePlayer1.realize();
	          ToneControl tonec1 = (ToneControl) tonePlayer1.getControl("ToneControl");
	          tonec1.setSequence(sequence1);
	          tonePlayer1.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	      try {
	          tonePlayer2 = Manager.createPlayer("device://tone");
	          tonePlayer2.realize();
	          ToneControl tonec1 = (ToneControl) tonePlayer2.getControl("ToneControl");
	          tonec1.setSequence(sequence2);
	          tonePlayer2.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	      try {
	          tonePlayer3 = Manager.createPlayer("device://tone");
	          tonePlayer3.realize();
	          ToneControl tonec1 = (ToneControl) tonePlayer3.getControl("ToneControl");
	          tonec1.setSequence(sequence3);
	          tonePlayer3.setLoopCount(1);

	      }
	      catch (Exception ex) {

	      }
	      
	  }


	  public final void playTone3() {
	      try {
	          tonePlayer3.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	  }

	  public final void playTone1() {
	      try {
	          tonePlayer1.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	  }

	  public final void playTone2() 
	    {
	      try {
	          tonePlayer2.start();

	      }
	      catch (Exception ex) {

	      }
	      Runtime.getRuntime().gc();
	    }

	  public final void stopAll() {
	      try {
	          tonePlayer1.stop();
	          tonePlayer1.close();
	          tonePlayer2.stop();
	          tonePlayer2.close();
	          tonePlayer3.stop();
	          tonePlayer3.close();
	      }
	      catch (Exception ex) {

	      }
	      tonePlayer1 = null;
	      tonePlayer2 = null;
	      tonePlayer3 = null;

	  }

	  public final void setEnabled(boolean e) {
	    enabled = e;
	  }

	  public final boolean isEnabled() {
	    return enabled;

	  }
}
