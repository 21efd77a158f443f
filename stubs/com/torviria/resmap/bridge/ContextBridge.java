// SKELETON
package com.torviria.resmap.bridge;

public class ContextBridge {
}
