package it.branora.common.batch;

/**
 * Classe bean del processo attuale
 */
public class LaunchInfo 
{
}
