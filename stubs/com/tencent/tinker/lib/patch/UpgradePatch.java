// Stand-in for Tencent Tinker's UpgradePatch, the patch algorithm handed to the installer.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {
}
