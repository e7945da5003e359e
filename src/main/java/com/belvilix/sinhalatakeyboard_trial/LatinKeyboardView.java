/*
 * Custom keyboard view that draws extra marks over the standard keys and remaps one long-press.
 * After the base class draws the keys, each key is visited once. Sticky keys get a colored dot.
 * When SinhalataKeyboard.currentMode is Qwerty, the keys q through p get small digit hints. A
 * single Paint is shared by all these draws, so each branch sets its own alignment, size and color
 * before it draws.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class LatinKeyboardView extends KeyboardView {

    /**
     * The state of this Paint carries over from one key to the next, so every branch in onDraw
     * resets it first.
     */
    Paint paint;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    /**
     * Both constructors call this right after super, so paint exists before the first onDraw.
     */
    private void initPaint()
    {
    	paint = new Paint();        
        paint.setTextAlign(Align.CENTER);    
        paint.setTextSize(75);
    	
    }
    
    @Override
    protected boolean onLongPress(Key key) {    	
    	// Long-pressing the KEYCODE_CANCEL key sends code -100 to the listener instead of
    	// the default long-press handling; returning true marks the press as consumed.
    	if(key.codes[0]== Keyboard.KEYCODE_CANCEL)
    	{
	    	getOnKeyboardActionListener().onKey(-100, null);
	    	return true;
    	}
    	else
    		return super.onLongPress(key);
    }
    
    @Override 
    public void onDraw(Canvas canvas)
    {
    	// The base keys are drawn first so that the dots and hints land on top of them.
    	super.onDraw(canvas);
    	
    	for (Key key : getKeyboard().getKeys()) {

    	        // Indicator dot showing the state of sticky keys
    	        if(key.sticky)
    	        {
    	            paint.setTextAlign( Align.CENTER);    	            
            	    paint.setTextSize(120);
    	            
                // The dot is green when the sticky key is on and light gray when it is off; it is
                // drawn at (x+25, y+45) from the key's top-left corner.
                if (key.on)
                    paint.setColor(Color.GREEN);
                else
			        paint.setColor(Color.LTGRAY);
                
    	            canvas. drawText(".", key.x+25, key.y+45, paint); 
    	        }
    	        // Digit hints on the top row of the Qwerty layout
    	        else if(SinhalataKeyboard.currentMode == SinhalataKeyboard.KeyboardMode.Qwerty)
    	        {
    	        	// A value of -1 means no hint. The switch maps the top letter row to a number
    	        	// row, q→1 through o→9 and p→0, and leaves any other code at -1.
    	        	Integer digit = -1; 
    	        	
    	        	switch(key.codes[0]){
						case 'q':
						    digit = 1;
						    break;
						case 'w':
						    digit = 2;
						    break;
						case 'e':
						    digit = 3;
						    break;
						case 'r':
						    digit = 4;
						    break;
						case 't':
						    digit = 5;
						    break;
						case 'y':
						    digit = 6;
						    break;
						case 'u':
						    digit = 7;
						    break;
						case 'i':
						    digit = 8;
						    break;
						case 'o':
						    digit = 9;
						    break;
						case 'p':
							digit = 0;
							break;
	    	    	
	    	        }
    	        	
    	        	if(digit!=-1)
    	        	{
    	        		paint.setColor(Color.rgb(170, 170, 170));
    	        		paint.setTextAlign( Align.RIGHT);    	            
    	        		paint.setTextSize(40);
    	  	          // The text is right-aligned, so it ends at x+35. Its baseline is key.y +
    	  	          // key.height + 10, so a key at y=0 with height 100 puts it at 110.
    	  	          canvas.drawText(digit.toString(), key.x + 35, key.y + key.height - 20 + 30, paint);
    	        	}
    	        	
    	        }
    	        
    	    }

    }
    
    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
    }
}
