/*
 * Wraps an EncoderService in a Runnable whose run calls restartAfterDelay, so the restart can be
 * handed to anything that runs Runnables.
 */
package com.lorrevel.androidencoder.service;

/**
 * <p>
 * Runnable that calls {@link EncoderService#restartAfterDelay()}.
 */
final class ServiceStartTask implements Runnable
{

	private final EncoderService service;

	private ServiceStartTask(EncoderService service)
	{
		this.service = service;
	}

	public static Runnable of(EncoderService service)
	{
		return new ServiceStartTask(service);
	}

	@Override public void run()
	{
		service.restartAfterDelay();
	}
}
