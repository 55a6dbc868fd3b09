/*
 * Starts the app as a Capacitor bridge activity, calling init with an empty anonymous plugin list,
 * so no plugins are registered here.
 */
package com.drabezo.drabezo;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.Plugin;

import java.util.ArrayList;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Initializes the Bridge
    this.init(savedInstanceState, new ArrayList<Class<? extends Plugin>>() {});
  }
}
