/*
 * Menu that is its own listener and maps item indexes to canvas state changes, with fire and touch
 * handled the same way. Item 1 plays a sound after HandleMenu has flipped it, and item 3 runs the
 * exit flow, which either switches to state 35 or builds two end screens from hashtable settings.
 */
package ui.menu;

import com.garlevel.diamond.view.DiamondMidlet;
import com.garlevel.diamond.view.GameCanvas;
import com.garlevel.diamond.view.SoundManager;
import com.garlevel.diamond.view.VSERV_BCI_CLASS_000;
import com.garlevel.diamond.view.VservAgent;
import gfx.BitmapFont;
import social.FacebookPromo;

import java.util.Hashtable;

public final class ExitMenu extends HandleMenu implements MenuListener { 
	static Hashtable vservConfigHashTable ; 
	
	public ExitMenu( BitmapFont bitmapFont, String[][] i_OptionText, String leftLabel, String rightLabel, String message )
	{
		super(bitmapFont, i_OptionText, leftLabel, rightLabel, message);
		// Registering itself lets HandleMenu and BaseMenu forward fires, touches and soft keys
		// here.
		listener = this;
	}

	public final void onItemFire(int index) {
		switch (index) {
		case -1:
			GameCanvas.setState(4);
			break;

		case 0:
			GameCanvas.setState(6);
			break;
		
		case 1:// Sound
			// For a two-label row HandleMenu toggles sound before calling here, so clip 0 plays as
			// feedback only when sound ended up on.
			if (!SoundManager.getInstance().isSoundOff()) {
				SoundManager.getInstance().play(0);
			}
			break;

		case 2:
			GameCanvas.setState(8);
			break;
			
		case 3:
		       onExit();
		}
	}

	public final void onSoftKey(int key) {
		switch (key) {
		// Left soft key is ignored.
		case 0: 
			
			break;
		case 1: 
			GameCanvas.setState(4); 
			break;
		}
	}
	
	public final void onItemTouch(int index) {
		switch (index) {
		case -1:
			GameCanvas.setState(4);
			break;

		case 0:
			GameCanvas.setState(6);
			break;
		
		case 1:// Sound
			if (!SoundManager.getInstance().isSoundOff()) {
				SoundManager.getInstance().play(0);
			}
			break;

		case 2:
			GameCanvas.setState(8);
			
			break;
			
		case 3:
		       onExit();
		}
	}

	private static void onExit() { 
		System.out.println("exittttttttttttttttttttttttttttttttttttttttttttt called");
		// Sound is toggled before branching; with a like count below 3 the canvas moves to state
		// 35 and no end screens are built.
		SoundManager.getInstance().toggleSound(); 
			
		System.out.println("===========likecnt==="+FacebookPromo.likeCount);
		if(FacebookPromo.likeCount < 3){
			GameCanvas.setState(35) ;
			
		} else
		{
		// Each object gets its own fresh table; the static field ends up holding only the second
		// one.
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
		vservConfigHashTable.put("propId", "YOUR_PROP_ID");
		VservAgent vservAgent = new VservAgent(DiamondMidlet.instance,vservConfigHashTable);
		vservAgent.showAtEnd();
		
		vservConfigHashTable = new Hashtable();
		vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
		vservConfigHashTable.put("showAt", "both");
		vservConfigHashTable.put("cancelLabel", "Continue");  
		vservConfigHashTable.put("viewMandatory_end", "true");  
		VSERV_BCI_CLASS_000 vserv_BCI_CLASS = new VSERV_BCI_CLASS_000(DiamondMidlet.instance, vservConfigHashTable);
		vserv_BCI_CLASS.showAtEnd(); 
		}
	} 
}
