/*
 * A support-library Fragment subclass that adds nothing to Fragment.
 */
package com.cydatra.aidaoyou.view;

import android.support.v4.app.Fragment;

public class LoogLookingGmaliFragment extends Fragment{

}
