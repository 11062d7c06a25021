/*
 * Builds integer lookup arrays for five enums once, when the class is loaded. Each array is
 * indexed by a constant's ordinal() and holds a small case number starting at 1. Every array has
 * as many slots as its enum has values, and any slot not assigned below keeps the int default 0.
 * Each assignment sits in its own try block that catches NoSuchFieldError. So a constant missing
 * from the enum class present at run time leaves its slot at 0 instead of failing class
 * initialisation.
 */
package com.ibm.dnf.rma.protocol;

import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.SendReference;

/**
 * Switch lookup tables mapping enum ordinals to case indices.
 */
class Engine$1
{
  static final int[] $SwitchMap$com$ibm$dnf$rma$common$SendReference$Source;
  static final int[] $SwitchMap$com$ibm$dnf$rma$common$NetworkStatus;
  static final int[] $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$RejectCode;
  static final int[] $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status;
  /**
   * The Mode array is created here, while the other four are created inside the static block just
   * before they are filled. SND maps to 1 and RCV to 2 whatever their ordinals are.
   */
  static final int[] $SwitchMap$com$ibm$dnf$rma$protocol$Engine$Mode = new int[Engine.Mode.values().length];

  static
  {
    try
    {
      $SwitchMap$com$ibm$dnf$rma$protocol$Engine$Mode[Engine.Mode.SND.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$protocol$Engine$Mode[Engine.Mode.RCV.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    // ENABLED, REVOKED, DELETED and REJECTED get 1 to 4 in that order; any other Status constant
    // reads 0.
    $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status = new int[AuthorisationProps.Status.values().length];
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status[AuthorisationProps.Status.ENABLED.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status[AuthorisationProps.Status.REVOKED.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status[AuthorisationProps.Status.DELETED.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$Status[AuthorisationProps.Status.REJECTED.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    // Only INVALID_DTTM_ISSUED and INVALID_DIGEST are mapped, to 1 and 2; every other RejectCode
    // reads 0.
    $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$RejectCode = new int[AuthorisationProps.RejectCode.values().length];
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$RejectCode[AuthorisationProps.RejectCode.INVALID_DTTM_ISSUED.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$AuthorisationProps$RejectCode[AuthorisationProps.RejectCode.INVALID_DIGEST.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    // IN_PROGRESS, ERROR and FINISHED map to 1, 2 and 3; any other NetworkStatus value reads 0.
    $SwitchMap$com$ibm$dnf$rma$common$NetworkStatus = new int[NetworkStatus.values().length];
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$NetworkStatus[NetworkStatus.IN_PROGRESS.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$NetworkStatus[NetworkStatus.ERROR.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$NetworkStatus[NetworkStatus.FINISHED.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    // AUTHORISATION maps to 1 and QUERY_ANSWER to 2; any other Source reads 0.
    $SwitchMap$com$ibm$dnf$rma$common$SendReference$Source = new int[SendReference.Source.values().length];
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$SendReference$Source[SendReference.Source.AUTHORISATION.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$com$ibm$dnf$rma$common$SendReference$Source[SendReference.Source.QUERY_ANSWER.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
  }
}
