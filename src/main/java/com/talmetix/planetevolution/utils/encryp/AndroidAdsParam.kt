package com.talmetix.planetevolution.utils.encryp

/** The device part of a request body (Param.device); no request fills it in yet. */
class AndroidAdsParam
