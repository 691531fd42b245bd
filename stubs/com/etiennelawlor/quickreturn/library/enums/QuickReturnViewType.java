/*
 * Stand-in for QuickReturn's QuickReturnViewType (com.etiennelawlor.quickreturn.library.enums):
 * which view returns; the app uses a header. Only the members the app calls.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    HEADER
}
