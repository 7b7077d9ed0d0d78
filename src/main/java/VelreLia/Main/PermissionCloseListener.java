/*
 * Adds nothing to SdCardCloseListener; any click finishes the given Main.
 */
package VelreLia.Main;

/**
 * Close Application: finishes Main, as SdCardCloseListener does.
 */
final class PermissionCloseListener extends SdCardCloseListener
{
	PermissionCloseListener(Main main)
	{
		super(main);
	}
}
