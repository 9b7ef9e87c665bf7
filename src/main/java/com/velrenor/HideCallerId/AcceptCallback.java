/*
 * Lets an activity react once the user accepts the about or EULA dialog.
 */
package com.velrenor.HideCallerId;

interface AcceptCallback {

	void onAccepted();

}
