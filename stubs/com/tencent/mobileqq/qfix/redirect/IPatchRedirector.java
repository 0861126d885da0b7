// Stand-in for the QFix hot-patch redirector interface: a loaded patch would take over a method
// by answering redirect(methodIndex, this, args...). No patch is ever loaded here.
package com.tencent.mobileqq.qfix.redirect;

public interface IPatchRedirector {
    Object redirect(short methodIndex, Object... args);
}
