/*
 * Setup screen that shows the setup layout and attaches click listeners to the enable-keyboard and
 * select-keyboard buttons. Each listener receives this activity, which those listener classes
 * presumably use for their actions.
 */
package com.belvilix.sinhalatakeyboard_trial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class Setup extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);
        
        Button btnUpdate = findViewById(R.id.btnUpdate);
        
        Button btnEnableKeyboard = findViewById(R.id.btnEnableKeyboard);
        
        Button btnSelectKeyboard = findViewById(R.id.btnSelectKeyboard);
        
        btnEnableKeyboard.setOnClickListener(new EnableKeyboardListener(this));
        btnSelectKeyboard.setOnClickListener(new SelectKeyboardListener(this));        
        
    }    
    
    @Override
	public void onStart() 
    {
		super.onStart();
	} 
}
