/*
 * Stand-in for the kernel statistics library (libkstat) that the RSM proxy
 * loads before its own native library.  The stand-in RSM driver
 * (stubs.rsm.RsmDriver, through rpnative) keeps the link statistics, so this
 * library has nothing to provide.
 */
