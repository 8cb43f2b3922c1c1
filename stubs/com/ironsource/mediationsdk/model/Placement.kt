// Stand-in for the ironSource SDK in stubs/: the placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model

class Placement(val placementName: String)
