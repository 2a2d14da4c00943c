/*
 * An empty Fragment subclass that adds nothing to Fragment's own behaviour.
 */
package com.live.other;

import android.app.Fragment;

public class AboutFragment extends Fragment {
}
