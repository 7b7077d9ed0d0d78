/*
 * Behaves exactly as its parent: any dialog button click finishes the Main passed in.
 */
package VelreLia.Main;

/**
 * Close Application: finishes Main, as SdCardCloseListener does.
 */
final class PhonePermissionCloseListener extends SdCardCloseListener
{
	PhonePermissionCloseListener(Main main)
	{
		super(main);
	}
}
