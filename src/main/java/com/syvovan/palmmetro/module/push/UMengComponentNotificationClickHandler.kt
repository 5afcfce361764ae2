/*
 * Declares an empty class with no members, constructor parameters or supertype.
 */
package com.syvovan.palmmetro.module.push

class UMengComponentNotificationClickHandler
