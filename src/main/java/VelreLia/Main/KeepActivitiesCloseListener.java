/*
 * Adds no behaviour: only a separate type over the inherited close listener.
 */
package VelreLia.Main;

/**
 * Close Application: finishes Main, as SdCardCloseListener does.
 */
final class KeepActivitiesCloseListener extends SdCardCloseListener
{
	KeepActivitiesCloseListener(Main main)
	{
		super(main);
	}
}
