/*
 * Stand-in for the fabric manager's kernel statistics library (libfmkstat)
 * that the RSM proxy loads before its own native library.  The stand-in RSM
 * driver (stubs.rsm.RsmDriver, through rpnative) reports the link and route
 * statistics, so this library has nothing to provide.
 */
