package ua.valdeza;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ua.valdeza.permission.C2D_MESSAGE";
  }
}
