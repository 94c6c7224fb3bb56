package org.torbevex.android.compat;

/**
 * Fixed attribute ids as int constants. Each field's doc names the kind of resource the attribute
 * refers to: a drawable or a style for the action bar or the compat dialog. Changing a value
 * changes which attribute a lookup with it resolves, so keep each value matched to its attribute.
 */
public final class ActionBarAttrs {
	/**
	 * Reference to a <code>drawable</code> for the actionbar background.
	 */
	public static final int actionBarCompatBackground = 0x7f01000d;

	/**
	 * Reference to a <code>drawable</code> for custom title shadow in actionbar.
	 */
	public static final int actionBarCompatShadow = 0x7f01000b;

	/**
	 * Reference to a <code>drawable</code> for reversed custom title shadow in actionbar.
	 */
	public static final int actionBarCompatShadowReverse = 0x7f01000c;

	/**
	 * Reference to a <code>style</code> for actionbar title.
	 */
	public static final int actionbarCompatTitleStyle = 0x7f010003;

	/**
	 * Reference to a <code>style</code> for actionbar item.
	 */
	public static final int actionbarCompatItemStyle = 0x7f010004;

	/**
	 * Reference to a <code>style</code> for actionbar home item.
	 */
	public static final int actionbarCompatItemHomeStyle = 0x7f010005;

	/**
	 * Reference to a <code>style</code> for actionbar progress indicator.
	 */
	public static final int actionbarCompatProgressIndicatorStyle = 0x7f010006;

	/**
	 * Reference to a <code>drawable</code> for back button icon.
	 */
	public static final int actionbarCompatBackIcon = 0x7f010007;

	/**
	 * Reference to a <code>drawable</code> for action mode back button icon.
	 */
	public static final int actionbarCompatActionModeIcon = 0x7f010008;

	/**
	 * Reference to a <code>style</code> for the compat dialog.
	 */
	public static final int dialogCompatStyle = 0x7f010009;

	/**
	 * Reference to a <code>drawable</code> for horizontal dividers in the compat dialog.
	 */
	public static final int dialogDividerCompat = 0x7f01000a;

	/**
	 * Reference to a <code>drawable</code> for border in the compat dialog.
	 */
	public static final int borderDrawable = 0x7f01000f;

	/**
	 * Reference to a <code>drawable</code> for mask in the compat dialog.
	 */
	public static final int maskDrawable = 0x7f01000e;

}
