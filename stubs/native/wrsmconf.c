/*
 * Stand-in for the WCI RSM configuration library (libwrsmconf) that the RSM
 * proxy loads before its own native library.  The stand-in RSM driver
 * (stubs.rsm.RsmDriver, through rpnative) keeps the RSM controllers, so this
 * library has nothing to provide.
 */
