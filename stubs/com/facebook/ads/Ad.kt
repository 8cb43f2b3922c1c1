// Stand-in for Facebook Audience Network in stubs/: an ad, as passed to listeners.
package com.facebook.ads

interface Ad
